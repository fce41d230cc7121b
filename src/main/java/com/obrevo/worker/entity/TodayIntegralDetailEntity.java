/*
 * Holds a reply with an int code and a DataBean that groups one master's rank, two satisfaction
 * breakdowns, a ranking list and a total score. The nested beans are plain holders with no logic,
 * and every number in them, rank and score included, is kept as a String, so any arithmetic or
 * ordering has to parse it first. Each nested class is Serializable, which Java serialization of
 * the outer object needs for every object it reaches.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class TodayIntegralDetailEntity implements Serializable {

    /**
     * Not interpreted here: the class gives no code value any meaning, and an absent code reads as
     * 0.
     */
    private int code;
    private DataBean data;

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

    /**
     * Every field is null until set; getAllMasterRank returns the stored list itself, not a copy,
     * so changes made through it show in this bean.
     */
    public static class DataBean implements Serializable {

        /**
         * A single master's own name, rank and score, held apart from the full list in
         * allMasterRank.
         */
        private DataBean.MasterRankBean masterRank;
        private DataBean.WorktaskStatBean worktaskStat;
        private List<DataBean.AllMasterRankBean> allMasterRank;
        /**
         * Has the same first three counts as worktaskStat but evaluateTimeout in place of invalid,
         * so the two stat beans are separate types and not interchangeable.
         */
        private DataBean.RepairStatBean repairStat;
        /**
         * Kept as text; a blank or non-numeric value is not caught here and reaches whoever parses
         * it.
         */
        private String totalScore;
        /**
         * Stored apart from each AllMasterRankBean.headImg; this class never joins the two, so any
         * full image path has to be built by the caller.
         */
        private String headImgPrefix;

        public DataBean.MasterRankBean getMasterRank() {
            return masterRank;
        }

        public void setMasterRank(DataBean.MasterRankBean masterRank) {
            this.masterRank = masterRank;
        }

        public DataBean.WorktaskStatBean getWorktaskStat() {
            return worktaskStat;
        }

        public void setWorktaskStat(DataBean.WorktaskStatBean worktaskStat) {
            this.worktaskStat = worktaskStat;
        }

        public List<DataBean.AllMasterRankBean> getAllMasterRank() {
            return allMasterRank;
        }

        public void setAllMasterRank(List<DataBean.AllMasterRankBean> allMasterRank) {
            this.allMasterRank = allMasterRank;
        }

        public DataBean.RepairStatBean getRepairStat() {
            return repairStat;
        }

        public void setRepairStat(DataBean.RepairStatBean repairStat) {
            this.repairStat = repairStat;
        }

        public String getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(String totalScore) {
            this.totalScore = totalScore;
        }

        public String getHeadImgPrefix() {
            return headImgPrefix;
        }

        public void setHeadImgPrefix(String headImgPrefix) {
            this.headImgPrefix = headImgPrefix;
        }

        /**
         * One row of the ranking list; rank is a String, so sorting rows by it as text would put
         * "10" before "2".
         */
        public static class AllMasterRankBean implements Serializable {

            private String rank;
            private String masterName;
            private String score;
            private String headImg;

            public String getRank() {
                return rank;
            }

            public void setRank(String rank) {
                this.rank = rank;
            }

            public String getMasterName() {
                return masterName;
            }

            public void setMasterName(String masterName) {
                this.masterName = masterName;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getHeadImg() {
                return headImg;
            }

            public void setHeadImg(String headImg) {
                this.headImg = headImg;
            }
        }

        /**
         * Same name, rank and score as AllMasterRankBean but without headImg; the two classes
         * share no supertype, so values have to be copied field by field.
         */
        public static class MasterRankBean implements Serializable {

            private String masterName;
            private String rank;
            private String score;

            public String getMasterName() {
                return masterName;
            }

            public void setMasterName(String masterName) {
                this.masterName = masterName;
            }

            public String getRank() {
                return rank;
            }

            public void setRank(String rank) {
                this.rank = rank;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }
        }

        /**
         * Four independent string counts; nothing checks that they add up to any total.
         */
        public static class RepairStatBean implements Serializable {

            private String satis;
            private String general;
            private String notSatis;
            private String evaluateTimeout;

            public String getSatis() {
                return satis;
            }

            public void setSatis(String satis) {
                this.satis = satis;
            }

            public String getGeneral() {
                return general;
            }

            public void setGeneral(String general) {
                this.general = general;
            }

            public String getNotSatis() {
                return notSatis;
            }

            public void setNotSatis(String notSatis) {
                this.notSatis = notSatis;
            }

            public String getEvaluateTimeout() {
                return evaluateTimeout;
            }

            public void setEvaluateTimeout(String evaluateTimeout) {
                this.evaluateTimeout = evaluateTimeout;
            }
        }

        /**
         * Shares satis, general and notSatis with RepairStatBean; invalid is the only field that
         * differs.
         */
        public static class WorktaskStatBean implements Serializable {

            private String satis;
            private String general;
            private String notSatis;
            private String invalid;

            public String getSatis() {
                return satis;
            }

            public void setSatis(String satis) {
                this.satis = satis;
            }

            public String getGeneral() {
                return general;
            }

            public void setGeneral(String general) {
                this.general = general;
            }

            public String getNotSatis() {
                return notSatis;
            }

            public void setNotSatis(String notSatis) {
                this.notSatis = notSatis;
            }

            public String getInvalid() {
                return invalid;
            }

            public void setInvalid(String invalid) {
                this.invalid = invalid;
            }
        }
    }
}
