package com.brivemex.techdemo.model;

/**
 * Member profile shown by DetalleMiembroFragment, handed over in memory through Comunicator.
 * Every getter may return null; photo holds the Base64 bytes of the picture.
 */
public class Miembro {

    private String fullName;
    private String email;
    private String profile;
    private String photo;

    public String getFullName() {
        return fullName;
    }

    public String getEmail() {
        return email;
    }

    public String getProfile() {
        return profile;
    }

    public String getPhoto() {
        return photo;
    }
}
