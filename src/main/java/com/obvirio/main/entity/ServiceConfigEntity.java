/*
 * Service configuration that WelcomePresenter.checkServiceConfig passes to the welcome screen on
 * success.
 */
package com.obvirio.main.entity;

import com.obvirio.common.entity.BaseEntity;

public class ServiceConfigEntity extends BaseEntity {
    public String name;
    public String sitePath;
    public String resourcePath;
    public String dynamicPath;
    public boolean useSsi;
    public boolean useStatic;
    public boolean disabled;
}
