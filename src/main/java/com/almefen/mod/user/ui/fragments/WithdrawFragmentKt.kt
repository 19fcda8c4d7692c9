package com.almefen.mod.user.ui.fragments
