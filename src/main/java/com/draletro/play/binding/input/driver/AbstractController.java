package com.draletro.play.binding.input.driver;

public class AbstractController {
    public void rumble(short a0, short a1) {}
}
