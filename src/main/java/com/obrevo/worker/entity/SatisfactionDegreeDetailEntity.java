/*
 * Holds a code and a DataBean with four parts: a LabelStatBean of ten label fields, a
 * CurrentMasterRankBean with one rank, score and name, a list of AllSatisfactionBean entries that
 * add a head image to those same three fields, and a head image prefix. Every value below the
 * top-level code is text. Ranks and scores therefore sort as strings unless parsed, so "10" comes
 * before "9". Nothing is computed: each getter returns what its setter stored, and the list getter
 * returns the stored list itself.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class SatisfactionDegreeDetailEntity implements Serializable {

    /**
     * Primitive, so it reads 0 until set, unlike every nested value, which reads null.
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

    public static class DataBean implements Serializable {

        /**
         * Null until set, so callers reading its label fields must check it first.
         */
        private DataBean.LabelStatBean labelStat;
        private DataBean.CurrentMasterRankBean currentMasterRank;
        /**
         * Returned as the same list object; sorting it in place reorders the stored entries.
         */
        private List<DataBean.AllSatisfactionBean> allSatisfaction;
        /**
         * Kept apart from each entry's headImg; no code here joins the two, so any combining
         * happens in the caller.
         */
        private String headImgPrefix;

        public DataBean.LabelStatBean getLabelStat() {
            return labelStat;
        }

        public void setLabelStat(DataBean.LabelStatBean labelStat) {
            this.labelStat = labelStat;
        }

        public DataBean.CurrentMasterRankBean getCurrentMasterRank() {
            return currentMasterRank;
        }

        public void setCurrentMasterRank(DataBean.CurrentMasterRankBean currentMasterRank) {
            this.currentMasterRank = currentMasterRank;
        }

        public List<DataBean.AllSatisfactionBean> getAllSatisfaction() {
            return allSatisfaction;
        }

        public void setAllSatisfaction(List<DataBean.AllSatisfactionBean> allSatisfaction) {
            this.allSatisfaction = allSatisfaction;
        }

        public String getHeadImgPrefix() {
            return headImgPrefix;
        }

        public void setHeadImgPrefix(String headImgPrefix) {
            this.headImgPrefix = headImgPrefix;
        }

        /**
         * One entry of the full ranking list. It has the same rank, masterName and score as
         * CurrentMasterRankBean plus headImg, but the two classes are unrelated types, so one
         * cannot be passed where the other is expected.
         */
        public static class AllSatisfactionBean implements Serializable {

            /**
             * Text, so sorting entries by this value compares characters: "10" orders before "9"
             * unless it is parsed to a number first.
             */
            private String rank;
            private String masterName;
            /**
             * Also text; a score such as "4.5" must be parsed before averaging or comparing.
             */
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
         * A single entry with no head image; its field names match AllSatisfactionBean's, but its
         * fields are declared in a different order.
         */
        public static class CurrentMasterRankBean implements Serializable {

            /**
             * Text like the list's scores, so the same parsing rules apply when comparing this
             * entry with the list.
             */
            private String score;
            private String masterName;
            private String rank;

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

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
        }

        /**
         * Ten String fields, each with its own getter and setter; none are summed or checked here,
         * and an unset field reads null rather than zero.
         */
        public static class LabelStatBean implements Serializable {

            /**
             * Text, so adding it to the others needs parsing, and a null field must be treated
             * separately before doing so.
             */
            private String goodTech;
            private String visitFast;
            private String goodQuality;
            private String techImprove;
            private String qualityImprove;
            private String lowEfficiency;
            private String poorQuality;
            private String unSolved;
            private String visitSlow;
            /**
             * Reads null until set, like the other nine.
             */
            private String other;

            public String getGoodTech() {
                return goodTech;
            }

            public void setGoodTech(String goodTech) {
                this.goodTech = goodTech;
            }

            public String getVisitFast() {
                return visitFast;
            }

            public void setVisitFast(String visitFast) {
                this.visitFast = visitFast;
            }

            public String getGoodQuality() {
                return goodQuality;
            }

            public void setGoodQuality(String goodQuality) {
                this.goodQuality = goodQuality;
            }

            public String getTechImprove() {
                return techImprove;
            }

            public void setTechImprove(String techImprove) {
                this.techImprove = techImprove;
            }

            public String getQualityImprove() {
                return qualityImprove;
            }

            public void setQualityImprove(String qualityImprove) {
                this.qualityImprove = qualityImprove;
            }

            public String getLowEfficiency() {
                return lowEfficiency;
            }

            public void setLowEfficiency(String lowEfficiency) {
                this.lowEfficiency = lowEfficiency;
            }

            public String getPoorQuality() {
                return poorQuality;
            }

            public void setPoorQuality(String poorQuality) {
                this.poorQuality = poorQuality;
            }

            public String getUnSolved() {
                return unSolved;
            }

            public void setUnSolved(String unSolved) {
                this.unSolved = unSolved;
            }

            public String getVisitSlow() {
                return visitSlow;
            }

            public void setVisitSlow(String visitSlow) {
                this.visitSlow = visitSlow;
            }

            public String getOther() {
                return other;
            }

            public void setOther(String other) {
                this.other = other;
            }
        }
    }
}
