package com.controller.utils;

public class OnNetCallBack {
}
