/*
 * An open AppCompatActivity subclass that adds no behaviour of its own.
 */
package com.almefen.base.ui

import androidx.appcompat.app.AppCompatActivity

open class BaseTransActivity : AppCompatActivity()
