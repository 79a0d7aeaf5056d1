package com.torsavio.module.rpc.event;

import java.io.Serializable;

/**
 * 开始导航
 */
public class StartNavigationEvent implements Serializable {

}
