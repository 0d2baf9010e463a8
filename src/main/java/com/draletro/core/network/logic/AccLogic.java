package com.draletro.core.network.logic;

public class AccLogic extends com.draletro.core.network.logic.BaseLogic {
}
