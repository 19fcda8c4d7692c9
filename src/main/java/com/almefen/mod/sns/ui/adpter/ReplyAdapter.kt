package com.almefen.mod.sns.ui.adpter

/**
 * Filled with one argument at %1s, then rendered as HTML so the name shows in grey before the
 * reply text.
 */
const val REPLY_FORMATTER = "回复&#8194<font color='#999999'>%1s：</font>"
