/*
 * Gson-mapped token response holding access and refresh token strings, two expiry values and the
 * owning user's id and display name.
 */
package com.ixvavel.gapp.models;

import com.google.gson.annotations.SerializedName;

public class AuthToken {
	
	@SerializedName("access_token")
	public String accessToken;
	
	@SerializedName("refresh_token")
	public String refreshToken;
	
	@SerializedName("expires_in")
	public long expiresIn;

	@SerializedName("expired_at")
	public String expiredAt;
	
	@SerializedName("user_id")
	public String userId;
	
	@SerializedName("display_name")
	public String displayName;
}
