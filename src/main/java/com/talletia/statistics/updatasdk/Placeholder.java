package com.talletia.statistics.updatasdk;

public class Placeholder {}
