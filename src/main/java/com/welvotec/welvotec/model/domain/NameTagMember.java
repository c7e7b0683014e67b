/*
 * Holds what a name tag shows for one user: a management code, citizen type, display name and
 * avatar bitmap, plus a screen Point supplied later through setPoint. Equality and hashing use
 * only the code, type and name, so changing the point leaves set and map lookups unaffected.
 */
package com.welvotec.welvotec.model.domain;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.welvotec.welvotec.util.AvatarImageFactory2.CitizenType;

public class NameTagMember {
    private Point point;

    private int user_mng_cd;
    private CitizenType citizenType;
    private String name;
    private Bitmap avtrImg;

    public NameTagMember(int user_mng_cd, CitizenType citizenType, String name, Bitmap avtrImg) {
        this.user_mng_cd = user_mng_cd;
        this.name = name;
        this.citizenType = citizenType;
        this.avtrImg = avtrImg;
    }

    public int getUser_mng_cd() {
        return user_mng_cd;
    }

    public void setUser_mng_cd(int user_mng_cd) {
        this.user_mng_cd = user_mng_cd;
    }

    /**
     * Returns 1 only for Anonymous and 0 for every other type. citizenType must be non-null,
     * because a switch on a null enum throws NullPointerException.
     */
    public int getAnony() {
        switch (citizenType) {
            case Anonymous:
                return 1;
            default:
                return 0;
        }
    }

    public CitizenType getCitizenType() {
        return citizenType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bitmap getAvtrImg() {
        return avtrImg;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    /**
     * Returns the name alone, so string conversion shows only the display name.
     */
    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NameTagMember that = (NameTagMember) o;

        if (user_mng_cd != that.user_mng_cd) return false;
        if (citizenType != that.citizenType) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = user_mng_cd;
        result = 31 * result + (citizenType != null ? citizenType.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }
}
