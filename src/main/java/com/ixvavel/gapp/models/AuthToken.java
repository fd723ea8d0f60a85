package com.ixvavel.gapp.models;

import k5.c_2;

public class AuthToken {
	
	@c_2("access_token")
	public String accessToken;
	
	@c_2("refresh_token")
	public String refreshToken;
	
	@c_2("expires_in")
	public long expiresIn;

	@c_2("expired_at")
	public String expiredAt;
	
	@c_2("user_id")
	public String userId;
	
	@c_2("display_name")
	public String displayName;
}
