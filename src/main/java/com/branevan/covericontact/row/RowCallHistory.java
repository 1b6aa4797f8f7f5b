/*
 * Groups a name, number, int type, Date, duration, uri and mail string. All of them are fixed by
 * the constructor and exposed only through getters.
 */
package com.branevan.covericontact.row;

import java.util.Date;

public class RowCallHistory {
    private String name;
    private String num;
    private String uri;
    private int type;
    private String mail;
    private String duration;

    /**
     * The Date is kept by reference and returned as is, so changing the object a caller holds
     * changes this row too.
     */
    private Date date;

    /**
     * Argument order (name, num, type, date, duration, uri, mail) differs from field order, so callers
     * must match it exactly.
     */
    public RowCallHistory(String name, String num, int type, Date date, String duration, String uri, String mail) {
        this.name = name;
        this.mail = mail;
        this.num = num;
        this.type = type;
        this.date = date;
        this.duration = duration;
        this.uri = uri;
    }

    public String getMail() {
        return mail;
    }


    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }

    public int getType() {
        return type;
    }

    public Date getDate() {
        return date;
    }

    public String getNum() {
        return num;
    }

    public String getDuration() {
        return duration;
    }
}
