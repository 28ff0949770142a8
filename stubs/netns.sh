#!/usr/bin/env bash
# Not a stand-in: runs a command inside a private network namespace, so that nothing it sends
# (multicast above all) leaves the machine. Inside: loopback up, a veth pair 10.77.0.1/24 -
# 10.77.0.2/24 with multicast routed over it, STUBS_NETNS naming the namespace.
# Usage: stubs/netns.sh <command...>   (needs root, or user namespaces)
set -euo pipefail
if [ $# -eq 0 ]; then
	echo "usage: $0 <command...>" >&2
	exit 2
fi
if [ "${1:-}" != "--inside" ]; then
	user=()
	[ "$(id -u)" -eq 0 ] || user=(-r)
	exec unshare "${user[@]}" -n "$0" --inside "$@"
fi
shift
ip link set lo up
ip link add stub0 type veth peer name stub1
ip addr add 10.77.0.1/24 dev stub0
ip addr add 10.77.0.2/24 dev stub1
ip link set stub0 up
ip link set stub1 up
ip route add 224.0.0.0/4 dev stub0
STUBS_NETNS="$(readlink /proc/self/ns/net)"
export STUBS_NETNS
exec "$@"
