/*
 * Holds integer result codes as constants in nested holder classes grouped by leading digit: 1xxx
 * client, 2xxx connection, 3xxx account, 4xxx service and 6001 extra. Neither the outer class nor
 * any nested class can be instantiated, so callers only read constants such as
 * ResultCodes.ServiceCodes.CODE_4000. Each is a compile-time constant that javac copies into
 * calling classes, so a changed number reaches a caller only after that caller is recompiled.
 * Apart from the 4060 alias, all values differ, so one switch can mix groups.
 */
package vulture.api;

/**
 * Result codes, grouped by category.
 */
public final class ResultCodes {
    
    /**
     * The private constructor blocks instantiation; the class only scopes the nested groups.
     */
    private ResultCodes() {
    }
    
    /**
     * The client group spans 1000 to 1007 and then jumps to 1099; nothing is defined between 1008
     * and 1098.
     */
    public static final class ClientCodes {
        private ClientCodes() {
        }
        
        public static final int CODE_1000 = 1000;
        
        public static final int CODE_1001 = 1001;
        
        public static final int CODE_1002 = 1002;
        
        public static final int CODE_1003 = 1003;
        
        public static final int CODE_1004 = 1004;
        
        public static final int CODE_1005 = 1005;
        
        public static final int CODE_1006 = 1006;
        
        public static final int CODE_1007 = 1007;
        
        /**
         * 1099 stands apart from the 1000 to 1007 run, so a range check such as code >= 1000 &&
         * code <= 1007 leaves it out.
         */
        public static final int CODE_1099 = 1099;
    }
    
    /**
     * The connection group holds exactly three values, 2000 to 2002.
     */
    public static final class ConnectionCodes {
        
        private ConnectionCodes() {
        }
        
        public static final int CODE_2000 = 2000;
        
        public static final int CODE_2001 = 2001;
        
        public static final int CODE_2002 = 2002;
    }
    
    /**
     * The account group is declared out of numeric order: 3031 to 3034 come first, then 3001
     * onward. 3007, 3008, 3015 and 3016 are absent, so the values are not one contiguous range.
     */
    public static final class AccountCodes {
        
        private AccountCodes() {
        }
        
        public static final int CODE_3031 = 3031;
        
        public static final int CODE_3032 = 3032;
        
        public static final int CODE_3033 = 3033;
        
        public static final int CODE_3034 = 3034;
        
        /**
         * Numbering restarts here at 3001, and the run stops at 3006.
         */
        public static final int CODE_3001 = 3001;
        
        public static final int CODE_3002 = 3002;
        
        public static final int CODE_3003 = 3003;
        
        public static final int CODE_3004 = 3004;
        
        public static final int CODE_3005 = 3005;
        
        public static final int CODE_3006 = 3006;
        
        /**
         * 3009 follows 3006 directly in the list, skipping two values.
         */
        public static final int CODE_3009 = 3009;
        
        public static final int CODE_3010 = 3010;
        
        public static final int CODE_3011 = 3011;
        
        public static final int CODE_3012 = 3012;
        
        public static final int CODE_3013 = 3013;
        
        public static final int CODE_3014 = 3014;
        
        /**
         * 3017 resumes after 3014, skipping 3015 and 3016. From here the run is unbroken up to
         * 3030, which joins the 3031 block above.
         */
        public static final int CODE_3017 = 3017;
        
        public static final int CODE_3018 = 3018;
        
        public static final int CODE_3019 = 3019;
        
        public static final int CODE_3020 = 3020;
        
        public static final int CODE_3021 = 3021;
        
        public static final int CODE_3022 = 3022;
        
        public static final int CODE_3023 = 3023;
        
        public static final int CODE_3024 = 3024;
        
        public static final int CODE_3025 = 3025;
        
        public static final int CODE_3026 = 3026;
        
        public static final int CODE_3027 = 3027;
        
        public static final int CODE_3028 = 3028;
        
        public static final int CODE_3029 = 3029;
        
        public static final int CODE_3030 = 3030;
    }
    
    /**
     * The service group covers 4000 to 4904 with gaps, and its declarations are grouped in runs
     * rather than sorted. Before adding a value, check the whole list for it, since a repeated int
     * value compiles without error.
     */
    public static final class ServiceCodes {
        
        private ServiceCodes() {
        }
        
        public static final int CODE_4058 = 4058;
        
        public static final int CODE_4059 = 4059;
        
        public static final int CODE_4060 = 4060;
        
        /**
         * CODE_4060_ALIAS has the same value as CODE_4060, so both names compare equal with ==. A
         * switch using both as case labels would fail to compile with a duplicate label.
         */
        public static final int CODE_4060_ALIAS = 4060;
        
        public static final int CODE_4061 = 4061;
        
        public static final int CODE_4062 = 4062;
        
        public static final int CODE_4063 = 4063;
        
        public static final int CODE_4064 = 4064;
        
        public static final int CODE_4065 = 4065;
        
        public static final int CODE_4066 = 4066;
        
        public static final int CODE_4067 = 4067;
        
        public static final int CODE_4068 = 4068;
        
        public static final int CODE_4069 = 4069;
        
        public static final int CODE_4070 = 4070;
        
        public static final int CODE_4071 = 4071;
        
        public static final int CODE_4072 = 4072;
        
        public static final int CODE_4073 = 4073;
        
        public static final int CODE_4074 = 4074;
        
        /**
         * The run 4058 to 4074 ends above. 4075 to 4079 are not defined, and numbering resumes
         * here at 4080.
         */
        public static final int CODE_4080 = 4080;
        
        public static final int CODE_4081 = 4081;
        
        public static final int CODE_4082 = 4082;
        
        public static final int CODE_4083 = 4083;
        
        public static final int CODE_4084 = 4084;
        
        public static final int CODE_4085 = 4085;
        
        public static final int CODE_4086 = 4086;
        
        public static final int CODE_4087 = 4087;
        
        /**
         * 4000 sits between the 4080s and the 42xx codes in declaration order, while its
         * neighbours 4001 to 4006 appear further down.
         */
        public static final int CODE_4000 = 4000;
        
        public static final int CODE_4201 = 4201;
        
        public static final int CODE_4202 = 4202;
        
        public static final int CODE_4203 = 4203;
        
        /**
         * 4204 to 4210 are skipped; this block runs 4211 to 4214.
         */
        public static final int CODE_4211 = 4211;
        
        public static final int CODE_4212 = 4212;
        
        public static final int CODE_4213 = 4213;
        
        public static final int CODE_4214 = 4214;
        
        /**
         * 4089 is declared alone after the 4211 block, and 4088 is not defined.
         */
        public static final int CODE_4089 = 4089;
        
        /**
         * 4100 to 4115 form an unbroken run, followed by 4120 to 4124, with 4116 to 4119 absent.
         */
        public static final int CODE_4100 = 4100;
        
        public static final int CODE_4101 = 4101;
        
        public static final int CODE_4102 = 4102;
        
        public static final int CODE_4103 = 4103;
        
        public static final int CODE_4104 = 4104;
        
        public static final int CODE_4105 = 4105;
        
        public static final int CODE_4106 = 4106;
        
        public static final int CODE_4107 = 4107;
        
        public static final int CODE_4108 = 4108;
        
        public static final int CODE_4109 = 4109;
        
        public static final int CODE_4110 = 4110;
        
        public static final int CODE_4111 = 4111;
        
        public static final int CODE_4112 = 4112;
        
        public static final int CODE_4113 = 4113;
        
        public static final int CODE_4114 = 4114;
        
        public static final int CODE_4115 = 4115;
        
        public static final int CODE_4120 = 4120;
        
        public static final int CODE_4121 = 4121;
        
        public static final int CODE_4122 = 4122;
        
        public static final int CODE_4123 = 4123;
        
        public static final int CODE_4124 = 4124;
        
        /**
         * The 49xx values are only 4900, 4901 and 4904.
         */
        public static final int CODE_4900 = 4900;
        
        public static final int CODE_4901 = 4901;
        
        public static final int CODE_4904 = 4904;
        
        /**
         * 4200 is declared here, apart from 4201 to 4203 above.
         */
        public static final int CODE_4200 = 4200;
        
        public static final int CODE_4001 = 4001;
        
        public static final int CODE_4002 = 4002;
        
        public static final int CODE_4003 = 4003;
        
        public static final int CODE_4004 = 4004;
        
        public static final int CODE_4005 = 4005;
        
        public static final int CODE_4006 = 4006;
        
        /**
         * 4020 and 4040 stand between the 4001 to 4006 run and the 4041 to 4057 run; 4007 to 4019
         * and 4021 to 4039 are absent.
         */
        public static final int CODE_4020 = 4020;
        
        public static final int CODE_4040 = 4040;
        
        public static final int CODE_4041 = 4041;
        
        public static final int CODE_4042 = 4042;
        
        public static final int CODE_4043 = 4043;
        
        public static final int CODE_4044 = 4044;
        
        public static final int CODE_4045 = 4045;
        
        public static final int CODE_4046 = 4046;
        
        public static final int CODE_4047 = 4047;
        
        public static final int CODE_4048 = 4048;
        
        public static final int CODE_4049 = 4049;
        
        public static final int CODE_4050 = 4050;
        
        public static final int CODE_4051 = 4051;
        
        public static final int CODE_4052 = 4052;
        
        public static final int CODE_4053 = 4053;
        
        public static final int CODE_4054 = 4054;
        
        public static final int CODE_4055 = 4055;
        
        /**
         * The 4040 to 4057 run at the end meets the 4058 entry at the top, so 4040 to 4074
         * together form one unbroken range.
         */
        public static final int CODE_4056 = 4056;
        
        public static final int CODE_4057 = 4057;
        
    }
    
    /**
     * The extra group holds a single value, 6001, and no 5xxx group is defined in this class.
     */
    public static final class ExtraCodes {
        
        private ExtraCodes() {
        }
        
        public static final int CODE_6001 = 6001;
    }
    
}
