package com.ixvavel.gapp.security;

public class SecurityConfig {
    // Amount of encrypted bytes in one file
    public static final int ENCRYPTED_BYTES_LIMIT = 100000;

    public static final int BACKLOG_SIZE = 500;
}
