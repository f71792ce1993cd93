// Stand-in for the game's camera perspective.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON, THIRD_PERSON_BACK, THIRD_PERSON_FRONT;

    public boolean isFirstPerson() {
        return this == FIRST_PERSON;
    }

    /** The next perspective, as F5 steps through them. */
    public CameraType cycle() {
        return values()[(ordinal() + 1) % values().length];
    }
}
