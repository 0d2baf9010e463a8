package com.prisazo.game.event;

/**
 * EventBus message to the game: type 1 = login, 2 = pay; data is the JSON the game reads.
 */
public class GameEvent {

    private final int type;
    private final String data;

    public GameEvent(int type, String data) {
        this.type = type;
        this.data = data == null ? "" : data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
