/*
 * Holds a tuning configuration made of groups, each pairing an accessKey with a list of rule maps
 * from string keys to string values. It has no Gson annotations, so the field names themselves
 * must match the keys shown in exampleJson().
 */
package com.draletro.core.cloudconfigcenter.entity;

import java.util.List;
import java.util.Map;

public class StreamMetricTuneConfig {

    private List<Group> groups;

    /**
     * One group; rules is a list, so a group can carry several maps, and each map's keys and
     * values are plain strings.
     */
    public static class Group {
        private String accessKey;
        private List<Map<String, String>> rules;

        public String getAccessKey() {
            return accessKey;
        }

        public List<Map<String, String>> getRules() {
            return rules;
        }

        public void setAccessKey(String accessKey) {
            this.accessKey = accessKey;
        }

        public void setRules(List<Map<String, String>> rules) {
            this.rules = rules;
        }
    }

    /**
     * Builds a fixed sample with one group whose accessKey is empty and whose rules list holds a
     * single map; a new string is built on each call.
     */
    public static String exampleJson() {
        return "{\n" +
                "  \"groups\": [\n" +
                "    {\n" +
                "      \"accessKey\": \"\",\n" +
                "      \"rules\": [\n" +
                "        {\n" +
                "          \"GD\": \"QI7K2I1UAI\",\n" +
                "          \"CPO\": \"5P6PYKTJ\",\n" +
                "          \"CPK\": \"YQ0KALQG\",\n" +
                "          \"LOO\": \"KB4B5EAK\",\n" +
                "          \"LOK\": \"S5ETJI8Z\",\n" +
                "          \"RNO\": \"87U70PDO\",\n" +
                "          \"RNK\": \"2YNRX3Y0\",\n" +
                "          \"K7M\": \"3VCU5HC3\",\n" +
                "          \"P4X\": \"TPVQV8QX\",\n" +
                "          \"W2Q\": \"A5W53GZO\"\n" +
                "        }\n" +
                "      ]\n" +
                "    }\n" +
                "  ]\n" +
                "}";
    }

    public List<Group> getGroups() {
        return groups;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }
}
