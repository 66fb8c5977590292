package com.valvirex.shared;

public class RxNullArgs {
    //shared instance for events that carry no arguments
    public static RxNullArgs Instance = new RxNullArgs();

    /**
     * Private, so Instance stays the only object this class creates.
     */
    private  RxNullArgs(){}
}
