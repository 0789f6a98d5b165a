/*
 * A data bean with private fields and public getters and setters only; all counting and storing is
 * done on it from outside.
 */
package com.TalbeLia;

/**
 * One row per day (time = "yyyyMMdd") counting the update checks of that day; stored through the
 * xUtils DbUtils.
 */
public class UpdateTime {

    /**
     * Row key.
     */
    private int id;
    private String time;
    /**
     * Number of checks made on the day in time.
     */
    private int count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
