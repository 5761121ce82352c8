/*
 * Models one shop category node that can hold child categories of the same type in
 * storeclass_list, forming a tree. parent_id, level and sort_id are plain ints, and no link
 * between them is kept.
 */
package com.velrovel.community.bean;

import java.util.List;

public class ShopTypeVO {
		private String classIcon;
		private String className;
		private int sort_id;// 排序
		private int parent_id;// 父节点编码(一级分类中的id)
		private int level;// 级别
		private int agent_id;// 代理编码
		private int sc_id; //管理端分类id
        /**
         * The child list is null until set, and the getter hands back the stored list itself, so
         * adding to it changes this node's children.
         */
        private List<ShopTypeVO> storeclass_list;

    public List<ShopTypeVO> getStoreclass_list() {
            return storeclass_list;
        }

    /**
     * Setting a list does not update the children's parent_id or level; those must be set on each
     * child separately.
     */
    public void setStoreclass_list(List<ShopTypeVO> storeclass_list) {
            this.storeclass_list = storeclass_list;
        }

    public int getAgent_id() {
			return agent_id;
		}

		public void setAgent_id(int agent_id) {
			this.agent_id = agent_id;
		}

		public String getClassIcon() {
			return classIcon;
		}

		public void setClassIcon(String classIcon) {
			this.classIcon = classIcon;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public int getParent_id() {
			return parent_id;
		}

		public void setParent_id(int parent_id) {
			this.parent_id = parent_id;
		}

		public int getSc_id() {
			return sc_id;
		}

		public void setSc_id(int sc_id) {
			this.sc_id = sc_id;
		}

		public int getSort_id() {
			return sort_id;
		}

		public void setSort_id(int sort_id) {
			this.sort_id = sort_id;
		}

		public String getClassName() {
			return className;
		}

		public void setClassName(String className) {
			this.className = className;
		}


	}
