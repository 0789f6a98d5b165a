/*
 * One reply page: Status, the page's points in Data, and MaxDateTime, which becomes the start of
 * the next request.
 */
package com.QuavaTia;

import java.util.List;

/**
 * Reply of /Api/Device/FindHistory (HistoryDAL): one page of points. MaxDateTime is where the next
 * page starts; it is null on the last page.
 */
public class ReturnHistoryListModel {
    public int Status;
    public HistoryPageModel Result;

    public static class HistoryPageModel {
        public List<HistoryListModel> Data;
        public String MaxDateTime;
    }
}
