#!/usr/bin/env bash
# Starts the app under Robolectric, its host here, with the stand-ins of stubs/ serving the outside hosts.
#   bash start.sh [MainActivity|CarActivity|radio.RadioActivity] [key=value ...]
# Env: START_SECONDS (app time to settle, default 8), START_OUT (screenshot, default target/start.png).
set -e
cd "$(dirname "$0")"
act=MainActivity
case "${1:-}" in *=*|"") ;; *) act=$1; shift ;; esac
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.activity="$act" -Dstart.extras="$*" -Dstart.seconds="${START_SECONDS:-8}" \
  -Dstart.out="${START_OUT:-$PWD/target/start.png}"
