// Stand-in for Google Fit (com.google.android.gms.fitness.data, served by no registry): where data comes from.
package com.google.android.gms.fitness.data;

/**
 * Has no equals, so two DataSources built with the same settings stay unequal, unlike Fit, which
 * compares data sources by their stream identifier.
 */
public final class DataSource {
    public static final int TYPE_RAW = 0;
    public static final int TYPE_DERIVED = 1;

    private final String appPackageName;
    private final DataType dataType;
    private final int type;
    private final String name;

    private DataSource(Builder builder) {
        appPackageName = builder.appPackageName;
        dataType = builder.dataType;
        type = builder.type;
        name = builder.name;
    }

    public DataType getDataType() {
        return dataType;
    }

    @Override
    public String toString() {
        return "DataSource{" + appPackageName + ", " + dataType.getName() + ", " + (type == TYPE_RAW ? "raw" : "derived")
                + (name == null ? "" : ", " + name) + "}";
    }

    public static final class Builder {
        private String appPackageName;
        private DataType dataType;
        private int type = -1;
        private String name;

        public Builder setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
            return this;
        }

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public DataSource build() {
            if (dataType == null || type < 0) {
                throw new IllegalStateException("Must set data type and type");
            }
            return new DataSource(this);
        }
    }
}
