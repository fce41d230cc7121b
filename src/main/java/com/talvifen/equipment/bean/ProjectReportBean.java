/*
 * Groups the report into three nested objects, each with its own getters and setters. Every figure
 * is text, so callers parse rates and counts themselves. A group that was never set stays null, so
 * readers must check each group before reading its fields.
 */
package com.talvifen.equipment.bean;

/**
 * 项目报表: patrol/maintenance completion rates, fault task counts (today, this week, this month)
 * and warning task counts (hour, day, week, month).
 */
public class ProjectReportBean {

    /**
     * Completion and warning rates.
     */
    private MaintenanceRate patrolMaintenanceRate;
    /**
     * Fault task counts per period.
     */
    private ErrorTask errorTask;
    /**
     * Warning task counts per period.
     */
    private WarningTask warningTask;

    public MaintenanceRate getPatrolMaintenanceRate() {
        return patrolMaintenanceRate;
    }

    public void setPatrolMaintenanceRate(MaintenanceRate patrolMaintenanceRate) {
        this.patrolMaintenanceRate = patrolMaintenanceRate;
    }

    public ErrorTask getErrorTask() {
        return errorTask;
    }

    public void setErrorTask(ErrorTask errorTask) {
        this.errorTask = errorTask;
    }

    public WarningTask getWarningTask() {
        return warningTask;
    }

    public void setWarningTask(WarningTask warningTask) {
        this.warningTask = warningTask;
    }

    public static class MaintenanceRate {
        /** 任务完成率 (decimal text) */
        private String taskRate;
        /** 预警率 (decimal text) */
        private String warningRate;

        public String getTaskRate() {
            return taskRate;
        }

        public void setTaskRate(String taskRate) {
            this.taskRate = taskRate;
        }

        public String getWarningRate() {
            return warningRate;
        }

        public void setWarningRate(String warningRate) {
            this.warningRate = warningRate;
        }
    }

    /**
     * Fault task counts for the current day, week and month, as number text.
     */
    public static class ErrorTask {
        private String today;
        private String thisWeek;
        private String thisMonth;

        public String getToday() {
            return today;
        }

        public void setToday(String today) {
            this.today = today;
        }

        public String getThisWeek() {
            return thisWeek;
        }

        public void setThisWeek(String thisWeek) {
            this.thisWeek = thisWeek;
        }

        public String getThisMonth() {
            return thisMonth;
        }

        public void setThisMonth(String thisMonth) {
            this.thisMonth = thisMonth;
        }
    }

    /**
     * Warning task counts over four spans, from hour to month, as number text.
     */
    public static class WarningTask {
        private String hour;
        private String day;
        private String week;
        private String month;

        public String getHour() {
            return hour;
        }

        public void setHour(String hour) {
            this.hour = hour;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }
    }
}
