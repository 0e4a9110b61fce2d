package com.talletia.app.res;

/**
 * Application resource ids.
 */
final public class ResourceIds
{
}
