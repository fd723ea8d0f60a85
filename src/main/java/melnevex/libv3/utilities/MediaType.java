/*
 * Maps media kinds to a numeric id and an extension-like name, with lookups back from either. Each
 * lookup compares against the constants in declaration order and throws an Error on no match.
 */
package melnevex.libv3.utilities;

public enum MediaType {
    IMAGE(0, "jpg"),
    AUDIO(1, "mp4"),
    VIDEO(2, "mp4");

    private int id;

    private String name;

    MediaType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public static MediaType fromId(int id) {
        if (id == IMAGE.getId()) {
            return IMAGE;

        } else if (id == AUDIO.getId()) {
            return AUDIO;

        } else if (id == VIDEO.getId()) {
            return VIDEO;

        } else {
            // Error is not an Exception, so a catch (Exception) block will not stop it.
            throw new Error("type id " + id + " was wrong");
        }
    }

    /**
     * AUDIO is checked before VIDEO and both hold "mp4", so fromName("mp4") returns AUDIO. A null
     * name matches nothing and reaches the throw.
     */
    public static MediaType fromName(String name) {
        if (IMAGE.getName().equals(name)) {
            return IMAGE;

        } else if (AUDIO.getName().equals(name)) {
            return AUDIO;

        } else if (VIDEO.getName().equals(name)) {
            return VIDEO;

        } else {
            throw new Error("type name " + name + " was wrong");
        }
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }
}
