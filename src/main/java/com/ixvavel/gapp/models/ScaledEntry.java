/*
 * Holds a key, a float scale and a value, set by the constructor and left public.
 */
package com.ixvavel.gapp.models;

public class ScaledEntry {
   public String key;
    public float scale;
    public String value;
    public ScaledEntry(String key, float scale, String value){
        this.key = key;
        this.scale = scale;
        this.value = value;
    }

}
