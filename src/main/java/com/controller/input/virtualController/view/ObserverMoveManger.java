package com.controller.input.virtualController.view;

public class ObserverMoveManger {
    public static java.lang.Object getInsance() { return null; }
}
