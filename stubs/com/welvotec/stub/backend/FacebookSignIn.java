/*
 * Stand-in for Facebook's sign-in service (not rebuilt, not reachable here): a person (Facebook user
 * id, e-mail, name) signs in and is handed an access token; the backend's social login reads the
 * person back from that token. Kept with the backend's state (reset drops it).
 */
package com.welvotec.stub.backend;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class FacebookSignIn {

    static final class Person {
        final String id, email, name;

        Person(String id, String email, String name) {
            this.id = id;
            this.email = email;
            this.name = name;
        }
    }

    private final Map<String, Person> tokens = new HashMap<>();

    /** Each sign-in hands out a new token that stands for the person. */
    String signIn(String userId, String email, String name) {
        String token = UUID.randomUUID().toString().replace("-", "");
        // Tokens here never expire and are never revoked, unlike Facebook access tokens, which do
        // expire.
        tokens.put(token, new Person(userId, email, name));
        return token;
    }

    /** The person a token was handed to, or null for a token this service never gave. */
    Person person(String token) {
        return tokens.get(token);
    }
}
