// Stand-in for the RuoYi framework's StringUtils (not on Maven Central); hands on to commons-lang3.
package com.ruoyi.common.core.utils;

/**
 * This adds none of RuoYi's own helpers, only commons-lang3's.
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils
{
}
