package com.dy.citizen.librarybundle.bean;

/**
 * One page of business guides found by a search key: the page shape of the work list, whose
 * RecordsBean it shares.
 */
public class BusinessGuideBean extends WorkListBean {
}
