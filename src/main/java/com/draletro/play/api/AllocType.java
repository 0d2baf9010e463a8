package com.draletro.play.api;

/** How a virtual pad is allocated: by the access server (Auth) or locally by the LS (Local). */
public enum AllocType {
    Auth, Local
}
