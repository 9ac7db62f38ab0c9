/*
 * Holds the state of one card: an id and image fixed at construction, and face-up and matched
 * flags that callers change through the setters.
 */
package com.talderen.moonlike.game;

/**
 * One card of the board: its position, the drawable of its image and whether it is face up or
 * already matched.
 */
public class MemoryCard {

    private final int id;
    private final int imageId;
    /**
     * Neither setter checks the other flag, so any pair of values can be stored, including matched
     * while face down.
     */
    private boolean faceUp;
    private boolean matched;

    public MemoryCard(int id, int imageId, boolean faceUp, boolean matched) {
        this.id = id;
        this.imageId = imageId;
        this.faceUp = faceUp;
        this.matched = matched;
    }

    public int getId() {
        return id;
    }

    public int getImageId() {
        return imageId;
    }

    public boolean isFaceUp() {
        return faceUp;
    }

    public void setFaceUp(boolean faceUp) {
        this.faceUp = faceUp;
    }

    public boolean isMatched() {
        return matched;
    }

    public void setMatched(boolean matched) {
        this.matched = matched;
    }
}
