package com.controller.keyboard.engine;

import java.util.ArrayList;

/** One row of keys, left to right. */
public class RowEntity extends ArrayList<KeyEntity> {
}
