/*
 * The SDK calls into this contract, one method per kind of event. Each event object arrives filled
 * by the SDK, while onGamesirTouch gets the touchpad point as two ints instead.
 */
package com.xj.gamesir.sdk;

/**
 * Callbacks of the SDK to its host. They come from the main thread (receivers), from the caller
 * of InputInterceptor's dispatch methods, or from the thread that called BluetoothInstance.isOn().
 */
public interface IGameSirEventListener {
    void onGamesirStateEvent(StateEvent event);

    void onGamesirButtonEvent(ButtonEvent event);

    void onGamesirAxisEvent(AxisEvent event);

    void onGamesirMouseEvent(MouseEvent event);

    void onGamesirCompositeButtonEvent(CompositeButtonEvent event);

    /**
     * Used in OriginalMode, where touches are not turned into buttons.
     */
    void onGamesirTouch(int x, int y);
}
