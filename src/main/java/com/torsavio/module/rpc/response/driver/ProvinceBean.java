/*
 * Forms a two-level tree of a province and its child cities. Both levels override toString to
 * return only the name, so any widget that renders items through toString shows the plain names.
 */
package com.torsavio.module.rpc.response.driver;

import java.util.List;

/**
 * A province and its cities (bank card binding); shown by name in the picker.
 */
public class ProvinceBean {
    private String name;
    private List<CityBean> child;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getChild() {
        return child;
    }

    public void setChild(List<CityBean> child) {
        this.child = child;
    }

    /** A city. */
    public static class CityBean {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns the name field itself, which is null while the name is unset.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
