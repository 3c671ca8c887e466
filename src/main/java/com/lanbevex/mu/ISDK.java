package com.lanbevex.mu;

/**
 * The calls Unity makes on the game's activity.
 */
public interface ISDK {
    void Init();

    void Login();

    void Exit();

    void PointOut(String json);

    void PopupDialog(String data);

    void ShieldPush(String s);
}
