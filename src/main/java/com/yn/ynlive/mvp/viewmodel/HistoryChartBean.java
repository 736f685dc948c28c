package com.yn.ynlive.mvp.viewmodel;

import java.util.List;

/**
 * Trend chart of a calendar data series (CalendarDataActivity builds it for TrendChartLayout):
 * the points in {@link #data} and the y range and unit in {@link #y_axis}. Java on purpose: the
 * caller assigns the public fields ({@code bean.data.data = list}) and Gson parses
 * {@code List<DataBean>} from the "chart" part of /v1/data/detail.
 */
public class HistoryChartBean {

    public DataBeanParent data;
    public YAxisBean y_axis;

    public HistoryChartBean() {
    }

    public static class DataBeanParent {
        public List<DataBean> data;

        public DataBeanParent() {
        }
    }

    /** One point: {"value": number, "time": "10-digit seconds", "date": "yyyy-MM-dd"}. */
    public static class DataBean {
        public double value;
        public String time;
        public String date;

        public DataBean() {
        }
    }

    public static class YAxisBean {
        public int max;
        public int min;
        public String unit;

        public YAxisBean() {
        }
    }
}
