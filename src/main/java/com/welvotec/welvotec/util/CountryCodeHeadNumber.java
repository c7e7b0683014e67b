/*
 * Holds a fixed table of country codes with dialling numbers and turns an index into a label: the
 * country name in the default locale, followed by " +" and the number. Callers can enumerate
 * labels for indexes 0 to getCodeNumberCount() - 1 and later pass a chosen label back to
 * getCodePlusNumber or getNumber. Those two find the label's row by rebuilding every label and
 * comparing. Because names come from the default locale on each call, a label only matches while
 * that locale is unchanged.
 */
package com.welvotec.welvotec.util;

import java.util.Locale;

/**
 * Countries and their international dialling numbers. Names are shown in the device language, as
 * "name +number", and searched by their name.
 */
public class CountryCodeHeadNumber {
    /**
     * ISO 3166 country code and dialling number.
     */
    private static final String[][] COUNTRIES = {
            {"AF", "93"}, {"AL", "355"}, {"DZ", "213"}, {"AS", "1684"}, {"AD", "376"}, {"AO", "244"}, {"AI", "1264"},
            {"AG", "1268"}, {"AR", "54"}, {"AM", "374"}, {"AW", "297"}, {"AU", "61"}, {"AT", "43"}, {"AZ", "994"},
            {"BS", "1242"}, {"BH", "973"}, {"BD", "880"}, {"BB", "1246"}, {"BY", "375"}, {"BE", "32"}, {"BZ", "501"},
            {"BJ", "229"}, {"BM", "1441"}, {"BT", "975"}, {"BO", "591"}, {"BA", "387"}, {"BW", "267"}, {"BR", "55"},
            {"BN", "673"}, {"BG", "359"}, {"BF", "226"}, {"BI", "257"}, {"KH", "855"}, {"CM", "237"}, {"CA", "1"},
            {"CV", "238"}, {"KY", "1345"}, {"CF", "236"}, {"TD", "235"}, {"CL", "56"}, {"CN", "86"}, {"CO", "57"},
            {"KM", "269"}, {"CG", "242"}, {"CD", "243"}, {"CK", "682"}, {"CR", "506"}, {"CI", "225"}, {"HR", "385"},
            {"CU", "53"}, {"CY", "357"}, {"CZ", "420"}, {"DK", "45"}, {"DJ", "253"}, {"DM", "1767"}, {"DO", "1809"},
            {"EC", "593"}, {"EG", "20"}, {"SV", "503"}, {"GQ", "240"}, {"ER", "291"}, {"EE", "372"}, {"ET", "251"},
            {"FO", "298"}, {"FJ", "679"}, {"FI", "358"}, {"FR", "33"}, {"GF", "594"}, {"PF", "689"}, {"GA", "241"},
            {"GM", "220"}, {"GE", "995"}, {"DE", "49"}, {"GH", "233"}, {"GI", "350"}, {"GR", "30"}, {"GL", "299"},
            {"GD", "1473"}, {"GP", "590"}, {"GU", "1671"}, {"GT", "502"}, {"GN", "224"}, {"GW", "245"}, {"GY", "592"},
            {"HT", "509"}, {"HN", "504"}, {"HK", "852"}, {"HU", "36"}, {"IS", "354"}, {"IN", "91"}, {"ID", "62"},
            {"IR", "98"}, {"IQ", "964"}, {"IE", "353"}, {"IL", "972"}, {"IT", "39"}, {"JM", "1876"}, {"JP", "81"},
            {"JO", "962"}, {"KZ", "7"}, {"KE", "254"}, {"KI", "686"}, {"KP", "850"}, {"KR", "82"}, {"KW", "965"},
            {"KG", "996"}, {"LA", "856"}, {"LV", "371"}, {"LB", "961"}, {"LS", "266"}, {"LR", "231"}, {"LY", "218"},
            {"LI", "423"}, {"LT", "370"}, {"LU", "352"}, {"MO", "853"}, {"MK", "389"}, {"MG", "261"}, {"MW", "265"},
            {"MY", "60"}, {"MV", "960"}, {"ML", "223"}, {"MT", "356"}, {"MH", "692"}, {"MQ", "596"}, {"MR", "222"},
            {"MU", "230"}, {"MX", "52"}, {"FM", "691"}, {"MD", "373"}, {"MC", "377"}, {"MN", "976"}, {"ME", "382"},
            {"MS", "1664"}, {"MA", "212"}, {"MZ", "258"}, {"MM", "95"}, {"NA", "264"}, {"NR", "674"}, {"NP", "977"},
            {"NL", "31"}, {"NC", "687"}, {"NZ", "64"}, {"NI", "505"}, {"NE", "227"}, {"NG", "234"}, {"NO", "47"},
            {"OM", "968"}, {"PK", "92"}, {"PW", "680"}, {"PS", "970"}, {"PA", "507"}, {"PG", "675"}, {"PY", "595"},
            {"PE", "51"}, {"PH", "63"}, {"PL", "48"}, {"PT", "351"}, {"PR", "1787"}, {"QA", "974"}, {"RE", "262"},
            {"RO", "40"}, {"RU", "7"}, {"RW", "250"}, {"KN", "1869"}, {"LC", "1758"}, {"VC", "1784"}, {"WS", "685"},
            {"SM", "378"}, {"ST", "239"}, {"SA", "966"}, {"SN", "221"}, {"RS", "381"}, {"SC", "248"}, {"SL", "232"},
            {"SG", "65"}, {"SK", "421"}, {"SI", "386"}, {"SB", "677"}, {"SO", "252"}, {"ZA", "27"}, {"SS", "211"},
            {"ES", "34"}, {"LK", "94"}, {"SD", "249"}, {"SR", "597"}, {"SZ", "268"}, {"SE", "46"}, {"CH", "41"},
            {"SY", "963"}, {"TW", "886"}, {"TJ", "992"}, {"TZ", "255"}, {"TH", "66"}, {"TL", "670"}, {"TG", "228"},
            {"TO", "676"}, {"TT", "1868"}, {"TN", "216"}, {"TR", "90"}, {"TM", "993"}, {"TC", "1649"}, {"TV", "688"},
            {"UG", "256"}, {"UA", "380"}, {"AE", "971"}, {"GB", "44"}, {"US", "1"}, {"UY", "598"}, {"UZ", "998"},
            {"VU", "678"}, {"VA", "379"}, {"VE", "58"}, {"VN", "84"}, {"VG", "1284"}, {"VI", "1340"}, {"YE", "967"},
            {"ZM", "260"}, {"ZW", "263"},
    };

    /**
     * Number of table rows; valid indexes for the index-taking methods run from 0 to this minus 1.
     */
    public int getCodeNumberCount() {
        return COUNTRIES.length;
    }

    /**
     * Builds a Locale from the ISO code alone and asks for its name in the default locale, so the
     * text follows the device language; an index outside the table throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getTargetString(int i) {
        return new Locale("", COUNTRIES[i][0]).getDisplayCountry();
    }

    /**
     * For the row {"KR", "82"} this gives the localized country name, a space, a plus sign and 82.
     */
    public String getNamePlusNumber(int i) {
        return getTargetString(i) + " +" + COUNTRIES[i][1];
    }

    /**
     * Takes a string from getNamePlusNumber and returns e.g. "KR +82".
     */
    public String getCodePlusNumber(String namePlusNumber) {
        // A label not built by getNamePlusNumber under the current default locale gives -1 here,
        // and the array access on the next line then throws ArrayIndexOutOfBoundsException.
        int i = indexOf(namePlusNumber);
        return COUNTRIES[i][0] + " +" + COUNTRIES[i][1];
    }

    /**
     * Takes a string from getNamePlusNumber and returns the dialling number, e.g. "82".
     */
    public String getNumber(String namePlusNumber) {
        return COUNTRIES[indexOf(namePlusNumber)][1];
    }

    /**
     * Linear search that rebuilds each row's label, creating a Locale per row, and returns the
     * first exact match or -1. Rows sharing a number, such as CA and US with 1, are told apart by
     * their names, so the first match is the intended row as long as no two display names
     * coincide.
     */
    private int indexOf(String namePlusNumber) {
        for (int i = 0; i < COUNTRIES.length; i++) {
            if (getNamePlusNumber(i).equals(namePlusNumber)) {
                return i;
            }
        }
        return -1;
    }
}
