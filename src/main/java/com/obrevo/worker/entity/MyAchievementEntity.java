/*
 * Holds a worker's achievement reply: a code, message and version wrap one DataBean. DataBean
 * carries today's and this month's points, ranks, satisfaction and feedback counts, and nests a
 * LabelStatBean with one count per feedback label. The classes only store and return what their
 * setters are given, and no value is computed from another. Unset numbers read 0 and unset
 * references read null, so a rank or count of 0 may mean it was never filled in.
 */
package com.obrevo.worker.entity;

/**
 * 师傅功效
 */

public class MyAchievementEntity {

    private int code;
    /**
     * Null until setData is called, so every chain such as getData().getMonthSatis() needs a null
     * check on getData() first.
     */
    private DataBean data;
    private String message;
    /**
     * Declared as Object, so it accepts any value and callers must check its runtime type before
     * casting.
     */
    private Object version;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getVersion() {
        return version;
    }

    public void setVersion(Object version) {
        this.version = version;
    }

    public static class DataBean {

        /**
         * Satisfaction and point values (allSatis, monthSatis, monthIntegral, todayIntegral) are
         * Strings while their ranks are ints, so arithmetic or numeric sorting on them needs
         * parsing first.
         */
        private String allSatis;
        private String checkMonth;
        /**
         * Null unless set; it is the only nested object inside DataBean.
         */
        private LabelStatBean labelStat;
        /**
         * masterCount is stored as given and never checked against any rank, so a rank larger than
         * it is not rejected here.
         */
        private int masterCount;
        private int monthAdvice;
        private int monthComplain;
        private String monthIntegral;
        private int monthIntegralRank;
        private int monthPraise;
        private String monthSatis;
        private int monthSatisRank;
        /**
         * Only complaints have a today value; advice and praise are kept for the month alone.
         */
        private int todayComplain;
        private String todayIntegral;
        /**
         * Like the other ranks this is a plain int, so 0 can mean either unset or a value the
         * sender really gave.
         */
        private int todayIntegralRank;

        public int getMasterCount() {
            return masterCount;
        }

        public void setMasterCount(int masterCount) {
            this.masterCount = masterCount;
        }

        /**
         * checkMonth is kept as text; nothing here parses or validates it as a date.
         */
        public String getCheckMonth() {
            return checkMonth;
        }

        public void setCheckMonth(String checkMonth) {
            this.checkMonth = checkMonth;
        }

        public String getTodayIntegral() {
            return todayIntegral;
        }

        public void setTodayIntegral(String todayIntegral) {
            this.todayIntegral = todayIntegral;
        }

        public int getTodayIntegralRank() {
            return todayIntegralRank;
        }

        public void setTodayIntegralRank(int todayIntegralRank) {
            this.todayIntegralRank = todayIntegralRank;
        }

        public String getMonthIntegral() {
            return monthIntegral;
        }

        public void setMonthIntegral(String monthIntegral) {
            this.monthIntegral = monthIntegral;
        }

        public int getMonthIntegralRank() {
            return monthIntegralRank;
        }

        public void setMonthIntegralRank(int monthIntegralRank) {
            this.monthIntegralRank = monthIntegralRank;
        }

        public String getMonthSatis() {
            return monthSatis;
        }

        public void setMonthSatis(String monthSatis) {
            this.monthSatis = monthSatis;
        }

        public int getMonthSatisRank() {
            return monthSatisRank;
        }

        public void setMonthSatisRank(int monthSatisRank) {
            this.monthSatisRank = monthSatisRank;
        }

        public String getAllSatis() {
            return allSatis;
        }

        public void setAllSatis(String allSatis) {
            this.allSatis = allSatis;
        }

        public LabelStatBean getLabelStat() {
            return labelStat;
        }

        public void setLabelStat(LabelStatBean labelStat) {
            this.labelStat = labelStat;
        }

        public int getTodayComplain() {
            return todayComplain;
        }

        public void setTodayComplain(int todayComplain) {
            this.todayComplain = todayComplain;
        }

        public int getMonthComplain() {
            return monthComplain;
        }

        public void setMonthComplain(int monthComplain) {
            this.monthComplain = monthComplain;
        }

        public int getMonthAdvice() {
            return monthAdvice;
        }

        public void setMonthAdvice(int monthAdvice) {
            this.monthAdvice = monthAdvice;
        }

        public int getMonthPraise() {
            return monthPraise;
        }

        public void setMonthPraise(int monthPraise) {
            this.monthPraise = monthPraise;
        }

        /**
         * Ten independent int counters, one per label, each defaulting to 0; no total is kept, so
         * a sum over all labels must add the ten getters.
         */
        public static class LabelStatBean {

            private int goodQuality;
            private int goodTech;
            private int lowEfficiency;
            /**
             * other is a plain counter like the rest, not a remainder computed from the other
             * nine.
             */
            private int other;
            private int poorQuality;
            private int qualityImprove;
            private int techImprove;
            private int unSolved;
            private int visitFast;
            private int visitSlow;

            /**
             * Getters and setters appear in a different order from the field list, but each pair
             * reads and writes only its own counter.
             */
            public int getGoodTech() {
                return goodTech;
            }

            public void setGoodTech(int goodTech) {
                this.goodTech = goodTech;
            }

            public int getGoodQuality() {
                return goodQuality;
            }

            public void setGoodQuality(int goodQuality) {
                this.goodQuality = goodQuality;
            }

            public int getVisitFast() {
                return visitFast;
            }

            public void setVisitFast(int visitFast) {
                this.visitFast = visitFast;
            }

            public int getTechImprove() {
                return techImprove;
            }

            public void setTechImprove(int techImprove) {
                this.techImprove = techImprove;
            }

            public int getQualityImprove() {
                return qualityImprove;
            }

            public void setQualityImprove(int qualityImprove) {
                this.qualityImprove = qualityImprove;
            }

            public int getVisitSlow() {
                return visitSlow;
            }

            public void setVisitSlow(int visitSlow) {
                this.visitSlow = visitSlow;
            }

            public int getUnSolved() {
                return unSolved;
            }

            public void setUnSolved(int unSolved) {
                this.unSolved = unSolved;
            }

            public int getPoorQuality() {
                return poorQuality;
            }

            public void setPoorQuality(int poorQuality) {
                this.poorQuality = poorQuality;
            }

            public int getLowEfficiency() {
                return lowEfficiency;
            }

            public void setLowEfficiency(int lowEfficiency) {
                this.lowEfficiency = lowEfficiency;
            }

            public int getOther() {
                return other;
            }

            public void setOther(int other) {
                this.other = other;
            }
        }
    }
}
