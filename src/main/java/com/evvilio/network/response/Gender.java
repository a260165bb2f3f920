package com.evvilio.network.response;

/**
 * The server's gender values: 1 male, 2 female.
 */
public enum Gender {
    MALE(1, "男"), FEMALE(2, "女");

    private final int value;
    private final String label;

    Gender(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    /**
     * Accepts the label ("男"/"女") or the number ("1"/"2"); anything else gives null.
     */
    public static Gender getGender(String gender) {
        for (Gender g : values()) {
            if (g.label.equals(gender) || String.valueOf(g.value).equals(gender)) {
                return g;
            }
        }
        return null;
    }
}
