package com.obvirio.common.base.contract;

/**
 * @describe MVP 架构的Model顶层接口
 */
public interface BaseModel {}
