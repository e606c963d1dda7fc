// Stand-in for Google Fit (com.google.android.gms.fitness, served by no registry): the data types (and
// read/write access) an app asks the user for.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataType;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FitnessOptions {
    private final Map<DataType, Integer> access;

    private FitnessOptions(Map<DataType, Integer> access) {
        this.access = access;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "FitnessOptions" + access;
    }

    public static final class Builder {
        private final Map<DataType, Integer> access = new LinkedHashMap<>();

        public Builder addDataType(DataType dataType, int accessType) {
            access.put(dataType, accessType);
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions(access);
        }
    }
}
