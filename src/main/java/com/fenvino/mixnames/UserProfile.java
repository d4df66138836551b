/*
 * Profile bean whose fields, age included, are all strings: uid, name, gender, age, location and
 * image. ViewProfileActivity reads these keys straight from the snapshot rather than through this
 * class, joining gender, age and location as in Male, 35 Years, Haifa.
 */
package com.fenvino.mixnames;

public class UserProfile {
    String uid;
    String name;
    String gender;
    String age;
    String location;
    String image;

    public UserProfile() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
