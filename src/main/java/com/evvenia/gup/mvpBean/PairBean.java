package com.evvenia.gup.mvpBean;

/**
 * num: how many rows a uid has; count: the login count of that uid's row when there is one.
 */
public class PairBean {
    private int num;
    private int count;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
