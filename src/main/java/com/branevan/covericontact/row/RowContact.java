/*
 * Groups an int id, photo uri, name, mail, lookup key, long edit id, a list of number strings and
 * a liked flag. Only the number list and the liked flag can change after construction, through
 * their setters.
 */
package com.branevan.covericontact.row;

import java.util.ArrayList;

public class RowContact {

    private int id;
    private String photoUri;
    private String name;
    private String mail;
    private boolean like;
    private String lookUpKey;
    private long idEdit;

    /**
     * Stored and returned by reference, so edits to the list from getNumber change this row's
     * numbers.
     */
    private ArrayList<String> number;

    /**
     * Argument order differs from field order: id, photoUri, name, number, like, mail, idEdit,
     * lookUpKey.
     */
    public RowContact(int id, String photoUri, String name, ArrayList<String> number, boolean like, String mail, long idEdit, String lookUpKey) {
        this.mail = mail;
        this.id = id;
        this.photoUri = photoUri;
        this.name = name;
        this.number = number;
        this.like = like;
        this.idEdit = idEdit;
        this.lookUpKey = lookUpKey;
    }

    public int getId() {
        return id;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getNumber() {
        return number;
    }

    public void setNumber(ArrayList<String> number) {
        this.number = number;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public String getMail() {
        return mail;
    }

    public String getLookUpKey() {
        return lookUpKey;
    }

    public long getIdEdit() {
        return idEdit;
    }
}
