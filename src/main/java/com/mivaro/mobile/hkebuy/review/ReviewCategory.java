/*
 * Models a titled group with a count and a list of selectable items, each Item carrying an id, a
 * name and a selected flag.
 */
package com.mivaro.mobile.hkebuy.review;

import java.io.Serializable;
import java.util.ArrayList;

public class ReviewCategory implements Serializable {

    private int count;
    private String title;
    /**
     * Stays null until setItems is called.
     */
    private ArrayList<Item> items;

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    /**
     * Static nested, so an Item can be created and serialized without an enclosing ReviewCategory
     * instance.
     */
    public static class Item implements Serializable {
        //id
        private int id;
        //名称
        private String name;
        //是否选中
        private boolean selected;

		public void setName(String name) {
			this.name = name;
		}

		public int getId() {
            return id;
        }

		public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setId(int id) {
			this.id = id;
		}

		/**
		 * Flips selected, so two calls restore the original state; setSelected sets it directly
		 * instead.
		 */
		public void toggleSelected() {
            this.selected = !this.selected;
        }

        public void setType(int type) {
        }


    }

}
