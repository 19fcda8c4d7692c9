/*
 * Carries one page of list data: the posts, an update flag and an optional business-area summary.
 * The summary is its own serializable nested class, so the whole object serializes.
 */
package com.almefen.base.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表接口数据
 */
public class ListBean implements Serializable {

    /**
     * Starts as an empty list, so getList never returns null unless setList is given null.
     */
    private List<PostBean> list = new ArrayList<>();
    private boolean update;
    private BusinessArea business;

    public List<PostBean> getList() {
        return list;
    }

    public void setList(List<PostBean> list) {
        this.list = list;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public BusinessArea getBusiness() {
        return business;
    }

    public void setBusiness(BusinessArea business) {
        this.business = business;
    }

    /**
     * 商圈
     */
    public static class BusinessArea implements Serializable {
        private String name;
        /**
         * num is an int and reads 0 when absent.
         */
        private int num;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
