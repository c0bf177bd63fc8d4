package com.quadania.mobileappsdk.common;

/**
 * The game's receiver of the SDK's results: initQuadaNia hands it over, and IZTLibBase.sendMessage
 * calls it on the main thread with the message number (1 login, 3 pay, 7 switch, 8 init, ...).
 */
public interface IZTListener {
    void onMessage(int what, ZTMessage msg);
}
