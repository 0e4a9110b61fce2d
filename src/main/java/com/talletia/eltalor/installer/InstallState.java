/*
 * Carries an install code that getCode reads; the base IdModel is built with 0.
 */
package com.talletia.eltalor.installer;

import com.talletia.f.c.model.IdModel;

public class InstallState extends IdModel
{

    public int getCode()
    {
        return code;
    }

    protected InstallState()
    {
        super(0);
    }

    int code;
}
