/*
 * Mutable holder for three public ints and an enabled flag. The no-argument constructor leaves all
 * of them at zero and false.
 */
package com.telrezo.bdrmd.model;

/**
 * 用于生成管理三个整型数的类
 */
public class IntTriple {

    public int first;
    public int second;
    public int third;

    public boolean enabled;

    public IntTriple() {
    }

    /**
     * 参数按相反的顺序保存：第一个参数存入third，第三个参数存入first
     */
    public IntTriple(int first, int second, int third) {
        this.first = third;
        this.second = second;
        this.third = first;
    }
}
