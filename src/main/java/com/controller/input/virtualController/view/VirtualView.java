package com.controller.input.virtualController.view;

public class VirtualView extends com.controller.input.virtualController.view.VirtualControllerElementNew {
}
