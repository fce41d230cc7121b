package com.obrevo.worker.entity;

/**
 * 返回界面之后清空toBulkOrders然后重启数据
 */

class MiLiKeRefreshCancel {
}
