/*
 * Carries the result of a login: a code and message, the signed-in master's profile, the current
 * community, the communities to choose from, the function modules to offer, and several tokens and
 * identifiers. The modules form a tree in which each module holds groups and each group holds its
 * function entries. All types are mutable Serializable beans that store and return references as
 * given with no checks. Any object field may therefore be null, and any int field is 0 when it was
 * never set.
 */
package com.obrevo.worker.entity;

import java.io.Serializable;
import java.util.List;

public class LoginEntity implements Serializable {

    /**
     * Null when unset; reach the profile through a null check, since getMaster().getName()
     * otherwise throws NullPointerException.
     */
    private MasterBean master;
    private CommunityBean community;
    private ModulesBean modules;
    private String message;
    /**
     * Defaults to 0 when never set, and nothing in this class gives any value the meaning of
     * success.
     */
    private int code;
    /**
     * Entries keep their ids as String, while CommunityBean.id and MasterBean.communityId are int.
     * To find the current community in this list, convert first: String.valueOf(12) equals "12",
     * but comparing the int with the String never matches.
     */
    private List<CommunityListBean> communityList;
    /**
     * Held as text and set apart from communityList, so it can disagree with communityList.size();
     * count the list when the real number matters.
     */
    private String communitySize;
    /**
     * Set on its own, apart from MasterBean.token and the ut held both in MasterBean and in
     * LoginOdyDataBean; a value in one says nothing about the others.
     */
    private String loginToken;
    private String tourismUrl;
    /**
     * Text, unlike the int id in MasterBean, so matching the two needs a conversion such as
     * Integer.parseInt.
     */
    private String userId;
    private LoginOdyDataBean loginOdyData;

    public MasterBean getMaster() {
        return master;
    }

    public void setMaster(MasterBean master) {
        this.master = master;
    }

    public CommunityBean getCommunity() {
        return community;
    }

    public void setCommunity(CommunityBean community) {
        this.community = community;
    }

    public ModulesBean getModules() {
        return modules;
    }

    public void setModules(ModulesBean modules) {
        this.modules = modules;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Returns the stored list, not a copy, so sorting or editing it through this getter changes
     * the entity.
     */
    public List<CommunityListBean> getCommunityList() {
        return communityList;
    }

    public void setCommunityList(List<CommunityListBean> communityList) {
        this.communityList = communityList;
    }

    public String getCommunitySize() {
        return communitySize;
    }

    public void setCommunitySize(String communitySize) {
        this.communitySize = communitySize;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getTourismUrl() {
        return tourismUrl;
    }

    public void setTourismUrl(String tourismUrl) {
        this.tourismUrl = tourismUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public LoginOdyDataBean getLoginOdyData() {
        return loginOdyData;
    }

    public void setLoginOdyData(LoginOdyDataBean loginOdyData) {
        this.loginOdyData = loginOdyData;
    }

    /**
     * The community tied to this login; its int id can be compared with MasterBean.communityId
     * directly, since both are int.
     */
    public static class CommunityBean implements Serializable {

        private String name;
        private String city;
        private int id;
        /**
         * Kept as an int, not a boolean, so any number may arrive; nothing here limits it to 0 or
         * 1.
         */
        private int isOpenIntegral;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getIsOpenIntegral() {
            return isOpenIntegral;
        }

        public void setIsOpenIntegral(int isOpenIntegral) {
            this.isOpenIntegral = isOpenIntegral;
        }
    }

    /**
     * A light entry with only a name and an id, both text, unlike CommunityBean whose id is an
     * int.
     */
    public static class CommunityListBean implements Serializable {

        private String name;
        private String id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * Wraps a single ut string; the loginOdyData field holding it may be null, so check it before
     * calling getUt().
     */
    public static class LoginOdyDataBean implements Serializable {

        private String ut;

        public String getUt() {
            return ut;
        }

        public void setUt(String ut) {
            this.ut = ut;
        }
    }

    /**
     * Profile of the signed-in master: a flat bean of twenty-one fields that mixes int ids and
     * codes with text. Nothing validates them or links one field to another.
     */
    public static class MasterBean implements Serializable {

        private String clerkId;
        /**
         * Numeric id kept apart from the text clerkId; neither is derived from the other, so each
         * has to be set on its own.
         */
        private int id;
        private String name;
        private String phone;
        /**
         * Like every non-transient field, it is written out whenever this bean goes through
         * default serialization.
         */
        private String password;
        private int communityId;
        /**
         * An int with no meaning fixed here, and 0 when unset, so a missing status cannot be told
         * apart from a status of 0.
         */
        private int status;
        private String channelId;
        private String registrationId;
        /**
         * The int role and the text roleName are set separately; nothing keeps the number and its
         * name in step.
         */
        private int role;
        private String roleName;
        private String clerkName;
        private String token;
        private String emplid;
        private String headImg;
        private String oa;
        /**
         * A date kept as text with no format enforced here, so any parsing needs the pattern the
         * source used.
         */
        private String lastHireDt;
        private String companyName;
        private String source;
        private String userCode;
        private String ut;

        public String getClerkId() {
            return clerkId;
        }

        public void setClerkId(String clerkId) {
            this.clerkId = clerkId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public int getCommunityId() {
            return communityId;
        }

        public void setCommunityId(int communityId) {
            this.communityId = communityId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getRegistrationId() {
            return registrationId;
        }

        public void setRegistrationId(String registrationId) {
            this.registrationId = registrationId;
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public String getClerkName() {
            return clerkName;
        }

        public void setClerkName(String clerkName) {
            this.clerkName = clerkName;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getEmplid() {
            return emplid;
        }

        public void setEmplid(String emplid) {
            this.emplid = emplid;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getOa() {
            return oa;
        }

        public void setOa(String oa) {
            this.oa = oa;
        }

        public String getLastHireDt() {
            return lastHireDt;
        }

        public void setLastHireDt(String lastHireDt) {
            this.lastHireDt = lastHireDt;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getUserCode() {
            return userCode;
        }

        public void setUserCode(String userCode) {
            this.userCode = userCode;
        }

        public String getUt() {
            return ut;
        }

        public void setUt(String ut) {
            this.ut = ut;
        }
    }

    /**
     * Decides which functions the login may reach: two settings plus a list of function groups,
     * each holding its own entries.
     */
    public static class ModulesBean implements Serializable {

        /**
         * An int, while dealType next to it is text; the two are separate settings with different
         * defaults when unset, 0 and null.
         */
        private int repairType;
        private String dealType;
        private List<ModulesBean.FunctionModulesBean> functionModules;

        public int getRepairType() {
            return repairType;
        }

        public void setRepairType(int repairType) {
            this.repairType = repairType;
        }

        public String getDealType() {
            return dealType;
        }

        public void setDealType(String dealType) {
            this.dealType = dealType;
        }

        /**
         * Returns the stored list, which may be null when no modules were given; iterate it only
         * after a null check.
         */
        public List<ModulesBean.FunctionModulesBean> getFunctionModules() {
            return functionModules;
        }

        public void setFunctionModules(List<ModulesBean.FunctionModulesBean> functionModules) {
            this.functionModules = functionModules;
        }

        /**
         * One group of functions with its own name, type name and icon. A group and its entries
         * both use the field names name and iconUrl, but each holds its own values.
         */
        public static class FunctionModulesBean implements Serializable {

            private String typeName;
            /**
             * Null or empty both leave the group without entries, and nothing here drops such
             * groups, so callers decide whether to show them.
             */
            private List<ModulesBean.FunctionModulesBean.FunctionsBean> functions;
            private String name;
            private String iconUrl;

            public String getTypeName() {
                return typeName;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            public List<ModulesBean.FunctionModulesBean.FunctionsBean> getFunctions() {
                return functions;
            }

            public void setFunctions(List<ModulesBean.FunctionModulesBean.FunctionsBean> functions) {
                this.functions = functions;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public void setIconUrl(String iconUrl) {
                this.iconUrl = iconUrl;
            }

            /**
             * A leaf entry. moduleNo and id are separate ints, each 0 when unset, so an entry with
             * id 0 cannot be told apart from one with no id.
             */
            public static class FunctionsBean implements Serializable {

                private int moduleNo;
                private int id;
                private String name;
                private String iconUrl;

                public int getModuleNo() {
                    return moduleNo;
                }

                public void setModuleNo(int moduleNo) {
                    this.moduleNo = moduleNo;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getIconUrl() {
                    return iconUrl;
                }

                public void setIconUrl(String iconUrl) {
                    this.iconUrl = iconUrl;
                }
            }
        }
    }
}
